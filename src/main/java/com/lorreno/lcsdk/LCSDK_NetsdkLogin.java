/*
 * Callback contract for logging in to a device once a connection id exists, with one method
 * returning an int and one returning a String.
 */
package com.lorreno.lcsdk;

public interface LCSDK_NetsdkLogin {
  /*
   * 主要用于底名网头设备 在获取到全流的connid后，需要调用设备的登录接口（该设备的用户名，密码），然后返回sessionid
   * deviceSN参数说明：该值主要用于传递给频道选择sdk设置sesioninfo使用，如果用户不使用频道选择sdk，可以忽略
   */
  public int netSDKLoginAsyn(int loginID, String deviceSN);

  /*
   * 主要用于底名网头设备 在获取到全流的connid后，需要调用设备的登录接口（该设备的用户名，密码），然后返回sessionid
   * deviceSN参数说明：该值主要用于传递给频道选择sdk设置sesioninfo使用，如果用户不使用频道选择sdk，可以忽略
   */
  public String netSDKLoginSyn(int loginID, String deviceSN);

}
