/*
 * Invite-friends switch plus the wording for each sharing channel.
 */
package com.ralsario.models;

public class InvitInfo {
	public int IsopenInvit;// 邀请好友总开关是否打开，0关闭（不显示入口），1打开；下面InvitWords有作用
	public InvitWords InvitWords;
}
