package server;

/** The stand-in server's endpoints for the app's start area. */
class StartEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
