/*
 * Adds nothing to WarEngine; it only gives it a class under this package.
 */
package com.zenvolor.bully;

import com.alsara.WarEngine;

public class bully_base extends WarEngine
{
}
