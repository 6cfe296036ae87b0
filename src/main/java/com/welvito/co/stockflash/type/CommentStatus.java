/*
 * Declares the three lowercase status values a comment can have.
 */
package com.welvito.co.stockflash.type;

public enum CommentStatus {
  active,
  deleted,
  updated,
}
