package server;

/** The stand-in server's endpoints for the app's health area. */
class HealthEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
