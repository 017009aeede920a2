package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 替代 support-annotations 的 @RequiresApi：只作标记，api 为所需的最低 API 级别 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    /**
     * Only api exists here. The library annotation also has value().
     */
    int api() default 1;
}
