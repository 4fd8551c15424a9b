package com.peltanor.rdatamatrix;
