// Stand-in for Filament (not served by any registry; a native renderer): hands out entity numbers.
package com.google.android.filament;

import java.util.HashSet;
import java.util.Set;

/** A counter of entities: each create returns the next int, starting at 1; 0 is never handed out. */
public final class EntityManager {
    private static final EntityManager INSTANCE = new EntityManager();

    private int next = 1;
    private final Set<Integer> alive = new HashSet<>();

    private EntityManager() {
    }

    public static EntityManager get() {
        return INSTANCE;
    }

    @Entity
    public synchronized int create() {
        int entity = next++;
        alive.add(entity);
        return entity;
    }

    public void create(@Entity int[] entities) {
        for (int i = 0; i < entities.length; i++) {
            entities[i] = create();
        }
    }

    public synchronized void destroy(@Entity int entity) {
        alive.remove(entity);
    }

    public void destroy(@Entity int[] entities) {
        for (int entity : entities) {
            destroy(entity);
        }
    }

    public synchronized boolean isAlive(@Entity int entity) {
        return alive.contains(entity);
    }
}
