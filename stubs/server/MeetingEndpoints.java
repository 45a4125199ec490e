package server;

/** The stand-in server's endpoints for the app's meeting area. */
class MeetingEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
