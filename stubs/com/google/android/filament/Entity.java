// Stand-in for Filament (not served by any registry; a native renderer): marks an int that names an entity.
package com.google.android.filament;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Entities are plain ints handed out by {@link EntityManager}; 0 names no entity. */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE,
        ElementType.TYPE_USE})
public @interface Entity {
}
