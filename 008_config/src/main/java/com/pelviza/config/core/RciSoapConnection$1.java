package com.pelviza.config.core;

/*SYNTHETIC*/ class RciSoapConnection$1
{
}
