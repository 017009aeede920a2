package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 替代 support-annotations 的 @Nullable：只作标记 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
