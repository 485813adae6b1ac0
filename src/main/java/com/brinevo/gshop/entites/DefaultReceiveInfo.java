package com.brinevo.gshop.entites;

/**
 * The default receiver part of an order check. No member of it is read; the receiver shown comes
 * from the order part.
 */
public class DefaultReceiveInfo {
}
