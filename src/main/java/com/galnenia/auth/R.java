package com.galnenia.auth;

public final class R {}
