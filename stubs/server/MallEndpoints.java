package server;

/** The stand-in server's endpoints for the app's mall area. */
class MallEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
