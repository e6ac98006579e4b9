/*
 * Empty package-private class with no members or behavior.
 */
package com.norlatix.common.base;

class Placeholder {
}
