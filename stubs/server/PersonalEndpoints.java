package server;

/** The stand-in server's endpoints for the app's personal area. */
class PersonalEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
