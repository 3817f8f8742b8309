/*
 * Serializable data holder pairing a list of content strings with a single AgreementFoot, so the
 * whole object can be serialized together.
 */
package com.velviria.talvavan.login.http

import java.io.Serializable

data class AgreementInfo(val content:List<String>, val foot:AgreementFoot):Serializable
