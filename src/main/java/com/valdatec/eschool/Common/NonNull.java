/*
 * Declares a marker annotation with no members; without @Retention it keeps class retention.
 */
package com.valdatec.eschool.Common;

public @interface NonNull {
}
