/*
 * Lists four stable permission kinds in declaration order.
 */
package alsarix.admin.ui

enum class StablePermission { Registry, Groups, HerdChecks, HerdImprovement }
