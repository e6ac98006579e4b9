/*
 * Adds no members and inherits TranslucentActivity's norlatix_main layout setup unchanged.
 */
package com.norlatix.counter.ui;

public class CreateOrderActivity extends TranslucentActivity  {
}
