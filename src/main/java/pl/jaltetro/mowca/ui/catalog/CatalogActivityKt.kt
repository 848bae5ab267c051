package pl.jaltetro.mowca.ui.catalog
