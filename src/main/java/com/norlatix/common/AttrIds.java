package com.norlatix.common;

public final class AttrIds {
}
