// Stand-in for Filament (not served by any registry; a native renderer): marks an int that names a component instance.
package com.google.android.filament;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A component instance as returned by a manager's getInstance. In this stand-in the instance of
 * an entity that has the component is the entity number itself; 0 means "no component".
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE,
        ElementType.TYPE_USE})
public @interface EntityInstance {
}
