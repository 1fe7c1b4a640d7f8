// Replaces the engine's LorviNiaFilter: register() hands the engine's filter types to its native
// renderer. The renderer is not rebuilt (its stand-in accepts every type), so there is nothing to hand over.
package com.lorvinia.pulse.filter;

public class LorviNiaFilter {
    public static void register() {
    }
}
