/*
 * Defines a javascript: URL whose getToken sends one fixed element's innerHTML to
 * AndroidBridge.getToken; loading runScript afterwards calls it.
 */
package com.jalrovel.to.js

object JSScript {
    val Name = "AndroidBridge"
    var script = "javascript:\n" +
            "    function getToken() {\n" +
            "        var token = document.getElementById('DtsBlkVFQx').innerHTML;\n" +
            "        " + Name + ".getToken(token);\n" +
            "    }\n"
        private set
    val runScript = "javascript:getToken()"
}
