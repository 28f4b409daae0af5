// Stand-in for the Creative SDK's log levels.
package com.adobe.creativesdk.foundation.internal.utils.logging;

public enum Level {
    DEBUG
}
