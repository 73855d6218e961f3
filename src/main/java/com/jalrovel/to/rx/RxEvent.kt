/*
 * Holds a single immutable token string and has no other members.
 */
package com.jalrovel.to.rx

class RxEvent constructor(val token: String) {

}
