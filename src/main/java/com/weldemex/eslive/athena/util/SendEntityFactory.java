/*
 * Builds a SendEntity for two message type codes. For both it sets cmd "send" plus the
 * conversation and target ids, and stores the message as a serialized map of type and an empty
 * version. Only the second code also nests the given data under "data".
 */
package com.weldemex.eslive.athena.util;

import com.weldemex.kuozhi.imserver.SendEntity;
import com.google.gson.internal.LinkedTreeMap;

public class SendEntityFactory {

    public static SendEntity create(String type, String convNo, String toId, LinkedTreeMap<String, String> data) {
        LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
        SendEntity sendEntity = new SendEntity();
        map.put("type", type);
        map.put("version", "");
        switch (type) {
            case "0100000000001":
                sendEntity.setCmd("send");
                sendEntity.setConvNo(convNo);
                sendEntity.setToId(toId);
                break;
            case "0102000500011":
                sendEntity.setCmd("send");
                sendEntity.setConvNo(convNo);
                sendEntity.setToId(toId);
                map.put("data", data);
                break;
        }
        sendEntity.setMsg(GsonUtil.parseString(map));
        return sendEntity;
    }

}
