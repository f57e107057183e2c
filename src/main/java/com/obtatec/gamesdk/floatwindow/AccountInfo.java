/*
 * Holds public account fields and is the type passed to GamePlatform.LoginListener.onSuccess; it
 * adds nothing to BaseEntity.
 */
package com.obtatec.gamesdk.floatwindow;

import com.obtatec.gameservice.utils.BaseEntity;

 public class AccountInfo extends BaseEntity{
    public String mToken;
    //昵称
    public String mNickName;
    //玩家ID
    public String mPlayerId;
    public String mUserId;
    //手机号码
	public String mPhone;
}
