// Stand-in for the ProGuard annotation proguard.annotation.KeepClassMembers (proguard-annotations is not
// served by the registry): marks a class whose members are kept when shrunk. It has no effect at run time.
package proguard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface KeepClassMembers {
}
