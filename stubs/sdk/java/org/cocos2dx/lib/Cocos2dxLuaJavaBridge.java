/*
 * Stand-in for the Cocos2d-x Lua bridge (see Cocos2dxActivity). There is no Lua here:
 * each call to a global Lua function is printed and logged (tag "lua") as "name value".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println(luaFunctionName + " " + value);
        Log.i("lua", luaFunctionName + " " + value);
        return 0;
    }
}
