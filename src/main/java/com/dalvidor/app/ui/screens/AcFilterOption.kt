/*
 * Three-way air-conditioning filter: no constraint, AC required, or AC excluded.
 */
package com.dalvidor.app.ui.screens

enum class AcFilterOption { ANY, HAS_AC, NO_AC }
