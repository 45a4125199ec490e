package server;

/** The stand-in server's endpoints for the app's account area. */
class AccountEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
