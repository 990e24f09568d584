/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.normevik.httplib.app.bean;

public class FriendListDataJson {
}
