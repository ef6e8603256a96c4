// Stand-in for Minecraft's saved data storage: each SavedData by its type's id, read and written through the type's codec.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<String, Object> saved = new HashMap<>();
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> saved.containsKey(type.id())
                ? type.codec().decode(saved.get(type.id()))
                : type.constructor().get());
    }

    public void load(Map<String, Object> data) {
        saved.putAll(data);
    }

    public Map<String, Object> save() {
        loaded.forEach((type, data) -> {
            // Dirty flags are never cleared here, where Minecraft resets each one after writing
            // its file.
            if (data.isDirty()) {
                saved.put(type.id(), encode(type, data));
            }
        });
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static <T extends SavedData> Object encode(SavedDataType<T> type, SavedData data) {
        return type.codec().encode((T) data);
    }
}
