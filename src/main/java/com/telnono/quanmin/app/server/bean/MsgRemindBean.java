/*
 * Declares no members of its own; everything it has comes from Basebean.
 */
package com.telnono.quanmin.app.server.bean;

import com.telnono.quanmin.app.ui.base.Basebean;

public class MsgRemindBean extends Basebean{
}
