/*
 * Binds an email address to an account through the user service's bind_email endpoint. With a null
 * type it identifies the account by username and hashed password; otherwise by user id, login
 * token and type, and username and password are ignored. On ret 0 onBindSuccess receives the email
 * passed to the constructor; any other code goes to onBindFailed with its message.
 */
package com.garnetix.network;

import com.garnetix.utils.PasswordHasher;

public abstract class BindEmailRequest extends BaseRequest {
    public BindEmailRequest(String username, String password, final String email,String type,String user_id,String login_token) {
        super();
        String url = NetworkUtils.getBaseUrl("user") + "/api/usercenter/bind_email";
        setRequestAddress(url);
        if(type==null){
            addParam("username", username);
            addParam("password", PasswordHasher.hash(password));
            addParam("email", email);
        }else{
            addParam("email",email);
            addParam("user_id",user_id);
            addParam("login_token",login_token);
            addParam("type",type);
        }
        setResponse(new Response() {
            @Override
            public void onResponse(Result result) {
                int ret = result.getCode();
                if (ret == 0) {
                    onBindSuccess(email);
                } else {
                    onBindFailed(ret, NetworkUtils.getErrorMessage(ret));
                }
            }
        });
    }

    protected abstract void onBindSuccess(String email);

    protected abstract void onBindFailed(int errorCode, String errorDescription);
}
