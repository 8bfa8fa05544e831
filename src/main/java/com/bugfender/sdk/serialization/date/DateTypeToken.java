package com.bugfender.sdk.serialization.date;

import java.util.Date;

/**
 * Empty subclass that fixes the generic argument to Date so the type can be captured.
 */
final class DateTypeToken extends com.bugfender.sdk.b.a.a.a.c.a<Date> {

}
