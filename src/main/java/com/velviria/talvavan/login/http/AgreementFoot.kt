/*
 * Serializable data holder for three strings, title, desc and url, with data-class equality, copy
 * and toString.
 */
package com.velviria.talvavan.login.http

import java.io.Serializable

data class AgreementFoot(val title:String,val desc:String, val url:String):Serializable
