package server;

import com.alibaba.fastjson.JSONObject;

/** The stand-in server's endpoints for the app's meeting area. */
class MeetingEndpoints implements StandInServer.Module {
    @Override
    public void register(StandInServer s) {
        // INTO_SERVICE: the customer-service room of the visitor named, opened on the first visit
        s.on("/InternetHospital/getAddServiceRoom.do", req -> {
            String name = req.get("name", null);
            if (name == null) return StandInServer.fail("name不能为空");
            JSONObject room = s.find("service_rooms", "name", name);
            if (room == null) {
                room = new JSONObject();
                room.put("name", name);
                room.put("MeetID", s.newId());
                s.table("service_rooms").add(room);
            }
            JSONObject info = new JSONObject();
            info.put("MeetID", room.getString("MeetID"));
            return StandInServer.ok(info);
        });
    }
}
