/*
 * Builds the signed role report. It shares LYTCountPayParams's account id, key order and sign, and
 * sends only the role's own fields.
 */
package com.dalrario.count;

public class LYTRoleInfo extends LYTCountPayParams {

    @Override
    public String getNetworkData () {
        signList.clear();
        jsonData = null;
        pushData("accountId", getAccount());
        pushData("roleId", roleId);
        pushData("roleName", roleName);
        pushData("level", roleLevel);
        pushData("serverId", serverId);
        pushData("appId", appId);
        pushData("partner", partner);
        pushData("sign", getSign());
        return jsonData.toString();
    }
}
