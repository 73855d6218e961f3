/*
 * Defines getToken, which sends the src of the element mgvideo_html5_api to the bridge named Name;
 * runScript invokes it once defined.
 */
package com.jalrovel.to.js

object JSScript1 {
    val Name = "AndroidBridge"
    var script = "javascript:\n" +
            "    function getToken() {\n" +
            "        var token = document.getElementById('mgvideo_html5_api').src;\n" +
            "        " + Name + ".getToken(token);\n" +
            "    }\n"
        private set
    val runScript = "javascript:getToken()"
}
