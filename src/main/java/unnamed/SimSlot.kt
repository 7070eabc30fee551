/*
 * Two constants, PRIMARY and SECONDARY, identifying a SIM slot.
 */
package unnamed

enum class SimSlot 
{
    PRIMARY, 
    SECONDARY
}
