package com.lorrevo.api

/** The inbox API's answer; the app reads nothing from it. */
class EncryptedResponse
