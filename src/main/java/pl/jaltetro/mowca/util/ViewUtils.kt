package pl.jaltetro.mowca.util
