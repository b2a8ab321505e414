/*
 * Gson model holding a response's integer result code, read from the JSON key "Code" or "code".
 */
package com.zalrezo.ddy.net.bean.base;

import com.google.gson.annotations.SerializedName;

public class BaseCodeResult
{
	@SerializedName (value = "Code",alternate = "code")
    public Integer Code;
}
