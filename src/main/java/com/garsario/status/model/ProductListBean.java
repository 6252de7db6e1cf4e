/*
 * Empty model type with no fields or behaviour of its own.
 */
package com.garsario.status.model;

public class ProductListBean{
}
