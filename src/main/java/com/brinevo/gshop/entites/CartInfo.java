package com.brinevo.gshop.entites;

/**
 * The cart part of an order check. No member of it is read.
 */
public class CartInfo {
}
