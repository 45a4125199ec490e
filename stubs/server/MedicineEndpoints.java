package server;

/** The stand-in server's endpoints for the app's medicine area. */
class MedicineEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
    }
}
