package server;

/** The stand-in server's endpoints for the app's doctor area. */
class DoctorEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
