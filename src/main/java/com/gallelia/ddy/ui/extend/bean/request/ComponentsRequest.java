/*
 * Request values carrying only Pos on top of BaseRequestValueInfo's fields.
 */
package com.gallelia.ddy.ui.extend.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class ComponentsRequest extends BaseRequestValueInfo {

    public int Pos;
}
