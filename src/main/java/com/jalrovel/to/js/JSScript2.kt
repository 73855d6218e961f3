/*
 * Defines getToken to send the src of the element with id source to the bridge named Name, and
 * runScript to call it afterwards.
 */
package com.jalrovel.to.js

object JSScript2 {
    val Name = "AndroidBridge"
    var script = "javascript:\n" +
            "    function getToken() {\n" +
            "        var token = document.getElementById('source').src;\n" +
            "        " + Name + ".getToken(token);\n" +
            "    }\n"
        private set
    val runScript = "javascript:getToken()"
}
