// Stand-in for ProGuard's proguard.annotation.KeepName (proguard-annotations, not served by a registry).
package proguard.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface KeepName {
}
