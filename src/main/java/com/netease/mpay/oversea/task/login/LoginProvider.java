/*
 * A synchronous login step that returns its outcome, success or failure, as a StInfo holding a
 * LoginResponse.
 */
package com.netease.mpay.oversea.task.login;

import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;

public interface LoginProvider {

    DataStructure.StInfo<LoginResponse> login();

}
