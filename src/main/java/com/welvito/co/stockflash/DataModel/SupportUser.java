package com.welvito.co.stockflash.DataModel;

/**
 * A user who voted on a stock or index, in support_users: {uid, name, profile_pic, level}.
 */
public class SupportUser extends FriendBasicInfo {
}
