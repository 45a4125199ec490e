package server;

/** The stand-in server's endpoints for the app's order area. */
class OrderEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
